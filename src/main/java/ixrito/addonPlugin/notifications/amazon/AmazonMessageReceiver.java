/*
 * Broadcast receiver that hands every ADM intent to AmazonMessageHandler for processing.
 */
package ixrito.addonPlugin.notifications.amazon;

import com.amazon.device.messaging.ADMMessageReceiver;

public class AmazonMessageReceiver extends ADMMessageReceiver {

	public AmazonMessageReceiver() {
		super(AmazonMessageHandler.class);
	}
}
