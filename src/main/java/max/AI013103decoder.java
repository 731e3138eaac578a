/*
 * addWeightCode always appends (3103) and checkWeight returns its argument unchanged; construction
 * passes straight to x.
 */
package max;

public final class AI013103decoder extends x {

  public AI013103decoder(pl information) {
    super(information);
  }

  public final int checkWeight(int value) {
    return value;
  }

  @Override
  public final void addWeightCode(StringBuilder builder, int value) {
    builder.append("(3103)");
  }
}
