// Stand-in for the push-marketing SDK's check whether a push is its own (the SDK is not served).
package pushcheck;

import java.util.Map;

public class MoEngageChecker {
    private static final MoEngageChecker INSTANCE = new MoEngageChecker();

    public static MoEngageChecker getInstance() {
        return INSTANCE;
    }

    /** The SDK's pushes name it as their sender. */
    public boolean isMoEngagePush(Map<?, ?> data) {
        return "moengage".equals(data.get("push_from"));
    }
}
