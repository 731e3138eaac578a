/*
 * A no-argument function that builds a new LazyScope from an existing one. Each resolver
 * component, the type parameters, the qualifiers, the owner and the type scope are passed through
 * unchanged, and the StorageManager captured at construction becomes the last argument. Each
 * invoke returns a fresh scope.
 */
package max;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CopyStateLambda extends Lambda implements Function0 {

  public final /* synthetic */ LazyScope scope;
  public final /* synthetic */ StorageManager $name;

  public CopyStateLambda(LazyScope scope, StorageManager storage) {
    super(0);
    this.scope = scope;
    this.$name = storage;
  }

  @Override
  public final Object invoke() {
    LazyScope scope = this.scope;
    ResolverContext context = scope.context;
    ResolverComponents components = context.components;
    // The components are rebuilt field by field rather than reused, so the new scope gets its own
    // ResolverComponents instance that holds the same values.
    return new LazyScope(
        new ResolverContext(
            new ResolverComponents(
                components.storage,
                components.finder,
                components.classFinder,
                components.descriptorResolver,
                components.signaturePropagator,
                components.errorReporter,
                components.cache,
                components.initializerEvaluator,
                components.samResolver,
                components.sourceFactory,
                components.moduleResolver,
                components.partProvider,
                components.loopChecker,
                components.lookupTracker,
                components.module,
                components.reflectionTypes,
                components.qualifierResolver,
                components.enhancement,
                components.classesTracker,
                components.settings,
                components.typeChecker,
                components.enhancementState),
            context.typeParameters,
            context.qualifiers),
        scope.getOwner(),
        scope.typeScope,
        this.$name);
  }
}
