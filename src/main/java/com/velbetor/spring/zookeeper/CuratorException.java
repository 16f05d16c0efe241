package com.velbetor.spring.zookeeper;

import org.springframework.core.NestedRuntimeException;

/**
 * Runtime {@link CuratorTemplate} exception, indicates a failure in connecting to
 * ZK or performing ZK operations.
 */

public class CuratorException extends NestedRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so template callers need not declare it. The second constructor keeps the
     * original cause.
     */
    public CuratorException(String msg) {
        super(msg);
    }

    public CuratorException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
