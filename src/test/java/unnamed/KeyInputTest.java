package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyInputTest {

	@Test
	public void aKeyCountsOnceAFrame() {
		KeyInput.clear();
		// pressed and released between two frames: counts once
		GameCanvas.pressKey(-5);
		GameCanvas.releaseKey(-5);
		KeyInput.newFrame();
		assertEquals(0x100000, KeyInput.keysPressed);
		assertEquals(0, KeyInput.keysHeld);
		KeyInput.newFrame();
		assertEquals(0, KeyInput.keysPressed);
		// held over frames: pressed in the first only, down in all
		GameCanvas.pressKey(-1);
		GameCanvas.pressKey(-7);
		KeyInput.newFrame();
		// -1 gives bit 0x1 and -7 bit 0x20000, so both together give 0x20001.
		assertEquals(0x20001, KeyInput.keysPressed);
		KeyInput.newFrame();
		assertEquals(0, KeyInput.keysPressed);
		assertTrue(KeyInput.isKeyDown(0x20000));
		GameCanvas.releaseKey(-7);
		// A release shows in isKeyDown at once, before the next frame.
		assertFalse(KeyInput.isKeyDown(0x20000));
		assertTrue(KeyInput.isKeyDown(1));
		KeyInput.clear();
		assertFalse(KeyInput.isKeyDown(1));
	}
}
