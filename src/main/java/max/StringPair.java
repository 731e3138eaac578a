/*
 * AutoValue generates the subclass that implements these two string getters with value equality.
 */
package max;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StringPair {
    public abstract String getFirst();

    public abstract String getSecond();
}
