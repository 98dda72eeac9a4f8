package com.google.firebase.components;

import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Restricts a resolver to the dependencies a component declared. Each accessor checks only its own
 * set, so an interface declared for get() is still rejected by f(), c() and d().
 */
final class x extends com.google.firebase.components.a_2 {
    private final Set<Class<?>> wZ;
    private final Set<Class<?>> xZ;
    private final Set<Class<?>> AZ;
    private final f_2 BZ;
    private final Set<Class<?>> yZ;
    private final Set<Class<?>> zZ;

    private static class a_2 implements Publisher {
        private final Set<Class<?>> AZ;
        private final Publisher OZ;

        public a_2(Set<Class<?>> publishedEvents, Publisher publisher) {
            this.AZ = publishedEvents;
            this.OZ = publisher;
        }
    }

    /**
     * Sorts each dependency into one of four sets by Ym() and _m(). wZ serves get(), xZ serves
     * f(), yZ serves d() and zZ serves c().
     */
    x(e_2<?> component, f_2 resolver) {
        Set<Class<?>> requiredDependencies = new HashSet();
        Set<Class<?>> optionalDependencies = new HashSet();
        Set<Class<?>> requiredSetDependencies = new HashSet();
        Set<Class<?>> optionalSetDependencies = new HashSet();
        for (q dependency : component.Pm()) {
            if (dependency.Ym()) {
                if (dependency._m()) {
                    requiredSetDependencies.add(dependency.getInterface());
                } else {
                    requiredDependencies.add(dependency.getInterface());
                }
            } else if (dependency._m()) {
                optionalSetDependencies.add(dependency.getInterface());
            } else {
                optionalDependencies.add(dependency.getInterface());
            }
        }
        // A component with a non-empty Rm() may ask get() for Publisher even if it never declared Publisher.
        if (!component.Rm().isEmpty()) {
            requiredDependencies.add(Publisher.class);
        }
        this.wZ = Collections.unmodifiableSet(requiredDependencies);
        this.xZ = Collections.unmodifiableSet(optionalDependencies);
        this.yZ = Collections.unmodifiableSet(requiredSetDependencies);
        this.zZ = Collections.unmodifiableSet(optionalSetDependencies);
        this.AZ = component.Rm();
        this.BZ = resolver;
    }

    @Override
    public <T> Provider<Set<T>> c(Class<T> anInterface) {
        if (this.zZ.contains(anInterface)) {
            return this.BZ.c(anInterface);
        }
        // An undeclared interface throws even when the resolver could supply it.
        throw new IllegalArgumentException(
                String.format("Attempting to request an undeclared dependency Provider<Set<%s>>.", new Object[]{anInterface}
        ));
    }

    @Override
    public <T> Set<T> d(Class<T> anInterface) {
        if (this.yZ.contains(anInterface)) {
            return this.BZ.d(anInterface);
        }
        throw new IllegalArgumentException(
                String.format("Attempting to request an undeclared dependency Set<%s>.", new Object[]{anInterface}
        ));
    }

    @Override
    public <T> Provider<T> f(Class<T> anInterface) {
        if (this.xZ.contains(anInterface)) {
            return this.BZ.f(anInterface);
        }
        throw new IllegalArgumentException(
                String.format("Attempting to request an undeclared dependency Provider<%s>.", new Object[]{anInterface}
        ));
    }

    @Override
    public <T> T get(Class<T> anInterface) {
        if (this.wZ.contains(anInterface)) {
            Object dependency = this.BZ.get(anInterface);
            // Every type except Publisher is passed through as the resolver returned it.
            if (!anInterface.equals(Publisher.class)) {
                return (T) dependency;
            }
            // Wraps the Publisher from the resolver together with this component's Rm() set.
            return (T) new a_2(this.AZ, (Publisher) dependency);
        }
        throw new IllegalArgumentException(String.format("Attempting to request an undeclared dependency %s.", new Object[]{anInterface}));
    }
}
