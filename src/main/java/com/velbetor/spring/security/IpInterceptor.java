/*
 * Rejects web requests whose remote address is neither loopback nor an IPv4 address inside a fixed
 * list of subnets. preHandle reads the servlet remote address and passes it to the static
 * isAuthorizedIp check. On failure it sets status 401 and returns false, so Spring stops the
 * handler chain. The subnet list is built once in a static initializer and shared by all instances
 * and callers.
 */
package com.velbetor.spring.security;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.commons.net.util.SubnetUtils.SubnetInfo;
import org.apache.http.conn.util.InetAddressUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Interceptor to validate that the calling service or browser is calling from
 * an authorized IP address.
 */
@Component
public class IpInterceptor extends HandlerInterceptorAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(IpInterceptor.class);

    /**
     * Public and mutable, filled once at class load; each entry answers range checks for its CIDR
     * block.
     */
    public static final List<SubnetInfo> VALID_IP_SUBNETS;

    static {
        VALID_IP_SUBNETS = new ArrayList<>();
        VALID_IP_SUBNETS.add(new SubnetUtils("10.50.32.0/24").getInfo());
        VALID_IP_SUBNETS.add(new SubnetUtils("10.120.32.0/24").getInfo());
        VALID_IP_SUBNETS.add(new SubnetUtils("10.120.12.0/23").getInfo());
        VALID_IP_SUBNETS.add(new SubnetUtils("10.50.34.0/24").getInfo());
        VALID_IP_SUBNETS.add(new SubnetUtils("10.33.0.0/16").getInfo());
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        LOGGER.debug("Validating IP Address.");
        String remoteAddr = request.getRemoteAddr();
        if (!isAuthorizedIp(remoteAddr)) {
            LOGGER.warn("Request from IP {} not authorized to view info_status.", remoteAddr);
            // No body is written; the 401 status is the caller's only signal.
            response.setStatus(HttpStatus.UNAUTHORIZED.value());
            return false;
        }
        LOGGER.debug("Valid IP Address.");
        return true;
    }

    public static boolean isAuthorizedIp(String remoteAddress) {
        // Host names are rejected here, so getByName below only parses address literals and does
        // no DNS lookup.
        if (!InetAddressUtils.isIPv4Address(remoteAddress) && !InetAddressUtils.isIPv6Address(remoteAddress)) {
            return false;
        }
        InetAddress remoteIpAddress;
        try {
            remoteIpAddress = InetAddress.getByName(remoteAddress);
        } catch (UnknownHostException e) {
            LOGGER.error("Error parsing remote IP address: {}", e.getMessage());
            return false;
        }
        if (remoteIpAddress.isLoopbackAddress()) {
            return true;
        }
        for (SubnetInfo subnet : VALID_IP_SUBNETS) {
            // Only IPv4 strings are tested against the subnets, so a non-loopback IPv6 caller
            // always ends at false.
            if (InetAddressUtils.isIPv4Address(remoteAddress) && subnet.isInRange(remoteAddress)) {
                return true;
            }
        }
        return false;
    }
}
