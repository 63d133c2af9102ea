// Stand-in for the Egret Native runtime's INativePlayer (only the JS bridge callback type).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
	interface INativeInterface {
		void callback(String message);
	}
}
