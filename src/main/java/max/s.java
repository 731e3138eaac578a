package max;

public final class s extends x {

  public s(pl information) {
    super(information);
  }

  /**
   * Returns the value unchanged.
   */
  public final int e(int value) {
    return value;
  }

  @Override
  public final void d(StringBuilder builder, int value) {
    // The same fixed text is appended whatever the value.
    builder.append("(3103)");
  }
}
