/*
 * Builds an AuthenticationHandler for a listener, then fills its injected fields from the object
 * graph; start() needs those fields for the library model.
 */
package de.renvilio.emag.android.auth;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates injected AuthenticationHandlers.
 */
@Singleton
public class AuthenticationHandlerFactory {

	@Inject
	ObjectGraph _graph;

	@Inject
	public AuthenticationHandlerFactory() {
	}

	public AuthenticationHandler createAuthenticationHandler(AuthenticationHandler.Listener listener) {
		AuthenticationHandler handler = new AuthenticationHandler(listener);
		_graph.inject(handler);
		return handler;
	}
}
