package max;

import java.util.LinkedHashMap;
import java.util.Map;

/** The properties of one analytics event, in the order they were put. */
public final class AnalyticsProperties extends LinkedHashMap<String, String> {
    public AnalyticsProperties() {
    }

    public AnalyticsProperties(Map<String, String> properties) {
        super(properties);
    }
}
