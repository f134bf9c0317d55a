/*
 * Lets Dagger fill the injected thread helper of a JsApiMediator: attach resolves the binding,
 * getDependencies reports it as a members dependency, and injectMembers copies its value into the
 * field.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.util.Set;

/**
 * A {@code Binder} of the dependencies of class {@link JsApiMediator}.
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator> implements MembersInjector<JsApiMediator> {
    private Binding<ThreadUtils> _threadUtils;

    public JsApiMediator$$InjectAdapter() {
        // The null provide key and false singleton flag mean the mediator is only members-injected
        // here, never constructed by the graph.
        super(null, "members/de.renvilio.emag.android.jsapi.JsApiMediator", false, JsApiMediator.class);
    }

    @Override
    public void attach(Linker linker) {
        _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("de.renvilio.emag.android.utils.concurrent.ThreadUtils" , JsApiMediator.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_threadUtils);
    }

    @Override
    public void injectMembers(JsApiMediator object) {

        object._threadUtils = _threadUtils.get();
    }
}
