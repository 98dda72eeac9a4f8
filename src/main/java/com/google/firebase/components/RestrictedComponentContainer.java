package com.google.firebase.components;

import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Restricts a resolver to the dependencies a component declared. Each accessor checks only its own
 * set, so an interface declared for get() is still rejected by
 * getProvider(), setOfProvider() and setOf().
 */
final class RestrictedComponentContainer extends AbstractComponentContainer {
    private final Set<Class<?>> allowedDirectInterfaces;
    private final Set<Class<?>> allowedProviderInterfaces;
    private final Set<Class<?>> allowedPublishedEvents;
    private final ComponentContainer delegateContainer;
    private final Set<Class<?>> allowedSetDirectInterfaces;
    private final Set<Class<?>> allowedSetProviderInterfaces;

    private static class RestrictedPublisher implements Publisher {
        private final Set<Class<?>> allowedPublishedEvents;
        private final Publisher delegate;

        public RestrictedPublisher(Set<Class<?>> publishedEvents, Publisher publisher) {
            this.allowedPublishedEvents = publishedEvents;
            this.delegate = publisher;
        }
    }

    /**
     * Sorts each dependency into one of four sets by isRequired() and isSet().
     * allowedDirectInterfaces serves get(), allowedProviderInterfaces serves getProvider(),
     * allowedSetDirectInterfaces serves setOf() and allowedSetProviderInterfaces serves
     * setOfProvider().
     */
    RestrictedComponentContainer(Component<?> component, ComponentContainer resolver) {
        Set<Class<?>> requiredDependencies = new HashSet();
        Set<Class<?>> optionalDependencies = new HashSet();
        Set<Class<?>> requiredSetDependencies = new HashSet();
        Set<Class<?>> optionalSetDependencies = new HashSet();
        for (Dependency dependency : component.getDependencies()) {
            if (dependency.isRequired()) {
                if (dependency.isSet()) {
                    requiredSetDependencies.add(dependency.getInterface());
                } else {
                    requiredDependencies.add(dependency.getInterface());
                }
            } else if (dependency.isSet()) {
                optionalSetDependencies.add(dependency.getInterface());
            } else {
                optionalDependencies.add(dependency.getInterface());
            }
        }
        // A component with a non-empty getPublishedEvents() may ask get() for Publisher even if it
        // never declared Publisher.
        if (!component.getPublishedEvents().isEmpty()) {
            requiredDependencies.add(Publisher.class);
        }
        this.allowedDirectInterfaces = Collections.unmodifiableSet(requiredDependencies);
        this.allowedProviderInterfaces = Collections.unmodifiableSet(optionalDependencies);
        this.allowedSetDirectInterfaces = Collections.unmodifiableSet(requiredSetDependencies);
        this.allowedSetProviderInterfaces = Collections.unmodifiableSet(optionalSetDependencies);
        this.allowedPublishedEvents = component.getPublishedEvents();
        this.delegateContainer = resolver;
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(Class<T> anInterface) {
        if (this.allowedSetProviderInterfaces.contains(anInterface)) {
            return this.delegateContainer.setOfProvider(anInterface);
        }
        // An undeclared interface throws even when the resolver could supply it.
        throw new IllegalArgumentException(
                String.format("Attempting to request an undeclared dependency Provider<Set<%s>>.", new Object[]{anInterface}
        ));
    }

    @Override
    public <T> Set<T> setOf(Class<T> anInterface) {
        if (this.allowedSetDirectInterfaces.contains(anInterface)) {
            return this.delegateContainer.setOf(anInterface);
        }
        throw new IllegalArgumentException(
                String.format("Attempting to request an undeclared dependency Set<%s>.", new Object[]{anInterface}
        ));
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> anInterface) {
        if (this.allowedProviderInterfaces.contains(anInterface)) {
            return this.delegateContainer.getProvider(anInterface);
        }
        throw new IllegalArgumentException(
                String.format("Attempting to request an undeclared dependency Provider<%s>.", new Object[]{anInterface}
        ));
    }

    @Override
    public <T> T get(Class<T> anInterface) {
        if (this.allowedDirectInterfaces.contains(anInterface)) {
            Object dependency = this.delegateContainer.get(anInterface);
            // Every type except Publisher is passed through as the resolver returned it.
            if (!anInterface.equals(Publisher.class)) {
                return (T) dependency;
            }
            // Wraps the Publisher from the resolver together with this component's
            // getPublishedEvents() set.
            return (T) new RestrictedPublisher(this.allowedPublishedEvents, (Publisher) dependency);
        }
        throw new IllegalArgumentException(String.format("Attempting to request an undeclared dependency %s.", new Object[]{anInterface}));
    }
}
