/*
 * Dagger binding that builds the ApplicationOpenHelper singleton. attach must run first: it
 * resolves bindings for Context, UpgradeHelper and the members of OrmLiteSqliteOpenHelper. get
 * then constructs the helper with the Context and fills its injected fields.
 */
package de.renvilio.emag.android.persistence;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ApplicationOpenHelper}.
 */
public final class ApplicationOpenHelper$$InjectAdapter
        extends Binding<ApplicationOpenHelper>
        implements MembersInjector<ApplicationOpenHelper>, Provider<ApplicationOpenHelper> {
    private Binding<UpgradeHelper> upgradeHelperBinding;
    private Binding<Context> contextBinding;

    private Binding<OrmLiteSqliteOpenHelper> supertype;

    public ApplicationOpenHelper$$InjectAdapter() {
        // Provider key, members key, a true singleton flag and the class that requires these
        // bindings.
        super("de.renvilio.emag.android.persistence.ApplicationOpenHelper",
                "members/de.renvilio.emag.android.persistence.ApplicationOpenHelper",
                true,
                ApplicationOpenHelper.class);
    }

    @Override public void attach(Linker linker) {
        contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationOpenHelper.class);
        upgradeHelperBinding = (Binding<UpgradeHelper>) linker.requestBinding("de.renvilio.emag.android.persistence.UpgradeHelper", ApplicationOpenHelper.class);
        // Lets injectMembers also fill any injected fields declared on the OrmLite superclass.
        supertype =  (Binding<OrmLiteSqliteOpenHelper>) linker.requestBinding("members/com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper", ApplicationOpenHelper.class, false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
                                          Set<Binding<?>> injectMembersBindings) {
        // Context is a constructor argument, so it goes in the get set; the other two are needed
        // only for member injection.
        getBindings.add(contextBinding);
        injectMembersBindings.add(upgradeHelperBinding);
        injectMembersBindings.add(supertype);
    }

    @Override public ApplicationOpenHelper get() {
        ApplicationOpenHelper result =
                new ApplicationOpenHelper(contextBinding.get());
        // Fields are set only after the constructor returns, so _upgradeHelper is still null
        // inside ApplicationOpenHelper's constructor.
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(ApplicationOpenHelper object) {
        object._upgradeHelper = upgradeHelperBinding.get();
        // The subclass field is set first, then the superclass members.
        supertype.injectMembers(object);
    }
}
