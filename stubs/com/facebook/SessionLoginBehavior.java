// Stand-in for Facebook SDK's login behaviours.
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK, SUPPRESS_SSO
}
