/*
 * Grants the single authority ROLE_ADMIN to every JAAS principal it receives, whichever principal
 * it is.
 */
package com.velbetor.spring.security;

import java.security.Principal;
import java.util.HashSet;
import java.util.Set;

import org.springframework.security.authentication.jaas.AuthorityGranter;

public class AdminAuthorityGranter implements AuthorityGranter {
	@Override
	public Set<String> grant(Principal principal) {
		Set<String> rtnSet = new HashSet<>();
		rtnSet.add("ROLE_ADMIN");
		return rtnSet;
	}
}
