/*
 * Base type for type substitutions: subclasses supply get, which maps a type to its replacement
 * projection, and the other hooks default to making no change. The shared EMPTY instance maps
 * every type to null. isEmpty is true only for instances of Empty.
 */
package max;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.Variance;

public abstract class TypeSubstitution {

  public static final Empty EMPTY = new Empty();

  public boolean isEmpty() {
    return this instanceof Empty;
  }

  public boolean isIdentity() {
    return false;
  }

  public abstract TypeProjection get(KotlinType key);

  public boolean isBound() {
    return false;
  }

  public Annotations filterAnnotations(Annotations annotations) {
    return annotations;
  }

  public KotlinType prepareTopLevelType(KotlinType topLevelType, Variance position) {
    return topLevelType;
  }

  /** Substitution that substitutes nothing. */
  public static final class Empty extends TypeSubstitution {
    @Override
    public final TypeProjection get(KotlinType key) {
      return null;
    }

    @Override
    public final String toString() {
      return "Empty TypeSubstitution";
    }
  }
}
