package com.fenbenia.BarMania_Dream_Sky;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game (README: mvn -q test -Dtest=Play -Dplay="...") and plays it in step with the
 * wall clock. Input comes from -Dplay or from the file -Dplay.file, one step per line or ';':
 * TIME COMMAND, TIME in game seconds from the start. Commands: tap X Y, tap IMAGE_ID,
 * drag X1 Y1 X2 Y2, type TEXT, back, yes, no, dump (the visible nodes), quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		// play.file comes before play. With neither, the script waits to 9 s and dumps the screen.
		String script = System.getProperty("play.file") != null
				? new String(Files.readAllBytes(Paths.get(System.getProperty("play.file"))))
				: System.getProperty("play", "9 dump");
		GameDriver driver = new GameDriver(true);
		for (String step : script.split("[;\n]")) {
			// At most three parts: time, command, and the rest of the line, so type keeps its
			// spaces.
			String[] word = step.trim().split("\\s+", 3);
			// Blank lines, and a time with no command, are skipped.
			if (word.length < 2)
				continue;
			// TIME is absolute. A step at or before the current time runs at once, since advance
			// runs no frame for zero or less.
			driver.advance(Float.parseFloat(word[0]) - driver.time());
			String arg = word.length > 2 ? word[2] : "";
			String[] n = arg.split("\\s+");
			System.out.printf("%7.2f s  %s %s%n", driver.time(), word[1], arg);
			switch (word[1]) {
			case "tap":
				// Two numbers are coordinates. Anything else is an image ID.
				if (n.length == 2)
					driver.tap(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
				else
					driver.tap(arg);
				break;
			case "drag":
				driver.drag(Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]));
				break;
			case "type": driver.type(arg); break;
			case "back": driver.back(); break;
			case "yes": driver.answer(true); break;
			case "no": driver.answer(false); break;
			case "dump": System.out.print(driver.dump()); break;
			case "quit": driver.finish(); return;
			default: System.out.println("unknown command " + word[1]);
			}
		}
		// One second more lets the last step play out before the activity ends.
		driver.advance(1);
		driver.finish();
	}
}
