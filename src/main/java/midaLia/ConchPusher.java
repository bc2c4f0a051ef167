/*
 * Subscribes to conch pushes of two types and passes integer payloads of the value type to the
 * discovery core's push handler. Once a conch is set, setConch returns early, so each instance
 * registers its listener at most once. The listener parses arg0 as an integer and forwards only a
 * successfully parsed value.
 */
package midaLia;

import com.tencent.qqpim.discovery.IConch;

import java.util.ArrayList;
import java.util.List;

public class ConchPusher {
	public IConch conch;
	
	public final int pushTypeNone = -1;
	public final int pushTypeValue = 1;
	public final int pushTypeAlt = 2;

	public void setConch(IConch conch) {
		// Later calls stop here, so the same instance never subscribes twice.
		if (this.conch != null) {
			return;
		}
		this.conch = conch;

		registerPushListener();
	}

	private void registerPushListener() {
		conch.registerConchPush(getPushTypes(),
				new IConch.IConchPushListener() {

					@Override
					public void onRecvPush(int pushType,
							IConch.CommonConchArgs arg) {
						if (arg == null) {
							return;
						}
						// -1 marks no usable value; a non-numeric arg0 such as "abc" stays -1.
						int pushInt = -1;

						switch (pushType) {
						case pushTypeValue:

							try {
								pushInt = Integer.valueOf(arg.arg0)
										.intValue();
							} catch (NumberFormatException e) {
								pushInt = -1;
								e.printStackTrace();
							}

							// A pushed "-1" looks the same as a parse failure, so it is never
							// forwarded.
							if (-1 != pushInt) {

								DiscoveryCore.getInstance().getPushHandler()
										.onPushValue(pushInt);
							}
							break;
						case pushTypeAlt:

							try {
								pushInt = Integer.valueOf(arg.arg0)
										.intValue();
							} catch (NumberFormatException e) {
								pushInt = -1;
								e.printStackTrace();
							}

							break;
						default:

							break;
						}
					}
				});
	}

	private List<Integer> getPushTypes() {
		List<Integer> pushTypes = new ArrayList<>();

		// The two types that the switch in registerPushListener handles.
		pushTypes.add(pushTypeValue);
		pushTypes.add(pushTypeAlt);

		return pushTypes;
	}
}
