/*
 * Immutable value type for one mobile network reading: radio type, operator id and name, country,
 * and SIM type. equals compares all five fields, allowing null in each. hashCode folds the same
 * fields in the same order, so equal instances get equal hashes. toString prints every field under
 * the label MobileNetwork.
 */
package max;

public final class MobileNetworkInfo {

    public final String radioType;

    public final String operatorId;

    public final String operator;

    public final String country;

    public final SimType sim;

    public MobileNetworkInfo(String radioType, String operatorId, String operator, String country, SimType simType) {
        this.radioType = radioType;
        this.operatorId = operatorId;
        this.operator = operator;
        this.country = country;
        this.sim = simType;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MobileNetworkInfo)) {
            return false;
        }
        MobileNetworkInfo mobileNetworkInfo = (MobileNetworkInfo) other;
        // ObjectUtils.areEqual is used for each field, so two null values count as equal.
        if (!ObjectUtils.areEqual(this.radioType, mobileNetworkInfo.radioType)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.operatorId, mobileNetworkInfo.operatorId)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.operator, mobileNetworkInfo.operator)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.country, mobileNetworkInfo.country)) {
            return false;
        }
        return ObjectUtils.areEqual(this.sim, mobileNetworkInfo.sim);
    }

    @Override
    public final int hashCode() {
        String radioType = this.radioType;
        // For the first two fields the running value is (previous + field hash) * 31, and a null
        // field adds 0. With only radioType "a" set (hash 97), hash is 97 * 31 = 3007 and hash2 is
        // 3007 * 31 = 93217.
        int hash = (radioType == null ? 0 : radioType.hashCode()) * 31;
        String operatorId = this.operatorId;
        int hash2 = (hash + (operatorId == null ? 0 : operatorId.hashCode())) * 31;
        int hash3 = HashUtils.combine(this.operator, hash2, 31);
        int hash4 = HashUtils.combine(this.country, hash3, 31);
        SimType simType = this.sim;
        // The last field is added without a further multiply, and a null SIM type contributes 0.
        return hash4 + (simType != null ? simType.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The printed label is MobileNetwork rather than the class name, and null fields print as
        // "null".
        StringBuilder sbStart = TextBuilder.start("MobileNetwork(radioType=");
        sbStart.append(this.radioType);
        sbStart.append(", operatorId=");
        sbStart.append(this.operatorId);
        sbStart.append(", operator=");
        sbStart.append(this.operator);
        sbStart.append(", country=");
        sbStart.append(this.country);
        sbStart.append(", sim=");
        sbStart.append(this.sim);
        sbStart.append(')');
        return sbStart.toString();
    }
}
