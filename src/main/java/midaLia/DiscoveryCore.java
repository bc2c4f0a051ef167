package midaLia;

/**
 * Holds the handler that pushed values (ConchPusher) go to. The host may replace pushHandler; the default only logs.
 */
public class DiscoveryCore {
	public interface PushHandler {
		void onPushValue(int value);
	}

	private static final DiscoveryCore instance = new DiscoveryCore();

	public PushHandler pushHandler = new PushHandler() {
		@Override
		public void onPushValue(int value) {
			LogUtil.warn("DiscoveryCore", "push value not handled: " + value);
		}
	};

	public static DiscoveryCore getInstance() {
		return instance;
	}

	public PushHandler getPushHandler() {
		return pushHandler;
	}
}
