/*
 * Wraps an MMAPI Player for a single MIDI resource: the constructor creates, realizes and
 * prefetches it, setting the loop count and volume, and play, stop and close then drive it;
 * StoryScreen calls stop, then close, then drops the reference.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
	private Player player = null;

 
	public MidiPlayer(String fileName, int repeat, int volume) {
		String[] type = {"audio/midi",
				"audio/x-wav"};
		try {
			player = Manager.createPlayer(
					getClass().getResourceAsStream(fileName), type[0]);
			player.realize();
			player.prefetch();
			player.setLoopCount(100);
			VolumeControl c = null;
			try {
				c = (VolumeControl) player.getControl("VolumeControl");
				// Volume levels run 0 to 100; a missing control is caught on its own, so the
				// player still plays.
				c.setLevel(volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void play() {
		try {
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		try {
			player.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
	public final void close() {
		player.deallocate();
		player.close();
	}
}
