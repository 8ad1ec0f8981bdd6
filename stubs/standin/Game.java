// The stand-in game: starts the mod through the stand-in loader, then runs one typed action a line from
// standard input until it ends. The actions are listed in the README.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2724;
import net.minecraft.class_2775;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_490;

/**
 * Each line's first word picks an action. Most actions edit the current player's inventory or
 * health directly. tick runs client ticks 50 ms apart, respawn and pickup go through the network
 * handler, and open builds a fresh inventory screen and lists its buttons. A RuntimeException,
 * such as render or press with no screen open, is printed and the loop goes on.
 */
public final class Game {
    private Game() {
    }

    public static void main(String[] args) throws Exception {
        class_310 client = ModLoader.start();
        class_490 screen = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            class_1661 inventory = client.field_1724.method_31548();
            try {
                switch (words[0]) {
                    case "put" -> inventory.setStack(Integer.parseInt(words[1]), new class_1799(words[2], Integer.parseInt(words[3]),
                            words.length > 4 ? Integer.parseInt(words[4]) : 64,
                            words.length > 5 ? String.join(" ", Arrays.copyOfRange(words, 5, words.length)) : null));
                    case "move" -> {
                        int from = Integer.parseInt(words[1]);
                        inventory.setStack(Integer.parseInt(words[2]), inventory.method_5438(from));
                        inventory.setStack(from, class_1799.field_8037);
                    }
                    case "health" -> client.field_1724.setHealth(Float.parseFloat(words[1]));
                    case "tick" -> {
                        for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                            client.tick();
                            Thread.sleep(50);
                        }
                    }
                    case "respawn" -> {
                        client.networkHandler.method_11117(new class_2724());
                        screen = null;
                    }
                    case "pickup" -> client.networkHandler.method_11150(new class_2775());
                    case "open" -> {
                        screen = new class_490(client.field_1724);
                        screen.method_25426();
                        for (int i = 0; i < screen.buttons.size(); i++) {
                            System.out.println((i + 1) + ": " + screen.buttons.get(i));
                        }
                    }
                    case "render" -> screen.method_25394(new class_332(), 0, 0, 0.0F);
                    case "press" -> {
                        class_4185 button = screen.buttons.get(Integer.parseInt(words[1]) - 1);
                        button.press();
                        System.out.println(button);
                    }
                    case "close" -> screen = null;
                    case "wait" -> Thread.sleep(Long.parseLong(words[1]));
                    case "inventory" -> {
                        for (int slot = 0; slot < inventory.size(); slot++) {
                            if (!inventory.method_5438(slot).method_7960()) {
                                System.out.println(slot + ": " + inventory.method_5438(slot));
                            }
                        }
                    }
                    case "" -> {
                    }
                    default -> System.out.println("Unknown action: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("Cannot do \"" + line + "\": " + e);
            }
        }
    }
}
