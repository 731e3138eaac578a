package max;

public abstract class TypeSubstitution {

  /**
   * Shared instance; isEmpty is true for any Empty, not just this one.
   */
  public static final Empty EMPTY = new Empty();

  public boolean isEmpty() {
    return this instanceof Empty;
  }

  public boolean isIdentity() {
    return false;
  }

  public abstract SubstitutedType get(KotlinType key);

  public boolean isBound() {
    return false;
  }

  public TypeParameter getParameter(TypeParameter typeParameter) {
    return typeParameter;
  }

  public KotlinType prepareType(KotlinType type, TypePosition position) {
    return type;
  }

  /** Substitution that substitutes nothing. */
  public static final class Empty extends TypeSubstitution {
    @Override
    public final SubstitutedType get(KotlinType key) {
      // Returns null for every key, meaning no substitution applies.
      return null;
    }

    @Override
    public final String toString() {
      return "Empty TypeSubstitution";
    }
  }
}
