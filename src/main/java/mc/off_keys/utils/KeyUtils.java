/*
 * Translates between key names typed as text and the integer codes used elsewhere, and classifies
 * codes as keyboard, mouse or scroll. Two static maps are filled once in the static block: the
 * name map by hand, then the reverse map by inverting it. Keyboard codes in the table stay below
 * 1000, mouse buttons occupy 1000 to 1999, and scroll takes 2000. Name lookups ignore case.
 */
package mc.off_keys.utils;

import java.util.HashMap;
import java.util.Map;

public class KeyUtils {
    /**
     * Keys are stored in upper case. Some aliases share one code, such as CTRL and CONTROL, or ESC
     * and ESCAPE.
     */
    private static final Map<String, Integer> KEY_NAME_TO_CODE = new HashMap<>();
    /**
     * Each code maps to a single name. For codes with two aliases, whichever entry the HashMap
     * iterates last wins, and that order does not follow insertion.
     */
    private static final Map<Integer, String> KEY_CODE_TO_NAME = new HashMap<>();
    
    static {
        KEY_NAME_TO_CODE.put("A", 65);
        KEY_NAME_TO_CODE.put("B", 66);
        KEY_NAME_TO_CODE.put("C", 67);
        KEY_NAME_TO_CODE.put("D", 68);
        KEY_NAME_TO_CODE.put("E", 69);
        KEY_NAME_TO_CODE.put("F", 70);
        KEY_NAME_TO_CODE.put("G", 71);
        KEY_NAME_TO_CODE.put("H", 72);
        KEY_NAME_TO_CODE.put("I", 73);
        KEY_NAME_TO_CODE.put("J", 74);
        KEY_NAME_TO_CODE.put("K", 75);
        KEY_NAME_TO_CODE.put("L", 76);
        KEY_NAME_TO_CODE.put("M", 77);
        KEY_NAME_TO_CODE.put("N", 78);
        KEY_NAME_TO_CODE.put("O", 79);
        KEY_NAME_TO_CODE.put("P", 80);
        KEY_NAME_TO_CODE.put("Q", 81);
        KEY_NAME_TO_CODE.put("R", 82);
        KEY_NAME_TO_CODE.put("S", 83);
        KEY_NAME_TO_CODE.put("T", 84);
        KEY_NAME_TO_CODE.put("U", 85);
        KEY_NAME_TO_CODE.put("V", 86);
        KEY_NAME_TO_CODE.put("W", 87);
        KEY_NAME_TO_CODE.put("X", 88);
        KEY_NAME_TO_CODE.put("Y", 89);
        KEY_NAME_TO_CODE.put("Z", 90);
        KEY_NAME_TO_CODE.put("1", 49);
        KEY_NAME_TO_CODE.put("2", 50);
        KEY_NAME_TO_CODE.put("3", 51);
        KEY_NAME_TO_CODE.put("4", 52);
        KEY_NAME_TO_CODE.put("5", 53);
        KEY_NAME_TO_CODE.put("6", 54);
        KEY_NAME_TO_CODE.put("7", 55);
        KEY_NAME_TO_CODE.put("8", 56);
        KEY_NAME_TO_CODE.put("9", 57);
        KEY_NAME_TO_CODE.put("0", 48);
        KEY_NAME_TO_CODE.put("SPACE", 32);
        KEY_NAME_TO_CODE.put("SHIFT", 340);
        KEY_NAME_TO_CODE.put("CTRL", 341);
        KEY_NAME_TO_CODE.put("CONTROL", 341);
        KEY_NAME_TO_CODE.put("ALT", 342);
        KEY_NAME_TO_CODE.put("TAB", 258);
        KEY_NAME_TO_CODE.put("ENTER", 257);
        KEY_NAME_TO_CODE.put("ESC", 256);
        KEY_NAME_TO_CODE.put("ESCAPE", 256);
        KEY_NAME_TO_CODE.put("BACKSPACE", 259);
        KEY_NAME_TO_CODE.put("DELETE", 261);
        KEY_NAME_TO_CODE.put("F1", 290);
        KEY_NAME_TO_CODE.put("F2", 291);
        KEY_NAME_TO_CODE.put("F3", 292);
        KEY_NAME_TO_CODE.put("F4", 293);
        KEY_NAME_TO_CODE.put("F5", 294);
        KEY_NAME_TO_CODE.put("F6", 295);
        KEY_NAME_TO_CODE.put("F7", 296);
        KEY_NAME_TO_CODE.put("F8", 297);
        KEY_NAME_TO_CODE.put("F9", 298);
        KEY_NAME_TO_CODE.put("F10", 299);
        KEY_NAME_TO_CODE.put("F11", 300);
        KEY_NAME_TO_CODE.put("F12", 301);
        KEY_NAME_TO_CODE.put("UP", 265);
        KEY_NAME_TO_CODE.put("DOWN", 264);
        KEY_NAME_TO_CODE.put("LEFT", 263);
        KEY_NAME_TO_CODE.put("RIGHT", 262);
        // The mouse entries follow mouseButtonToCode, so button 1 becomes 1001.
        KEY_NAME_TO_CODE.put("LEFT_CLICK", 1000);   // 1000 + 0
        KEY_NAME_TO_CODE.put("RIGHT_CLICK", 1001);  // 1000 + 1  
        KEY_NAME_TO_CODE.put("MIDDLE_CLICK", 1002); // 1000 + 2
        // Scroll sits at 2000, just past the 1000 to 1999 range that isMouseButton and
        // codeToMouseButton accept.
        KEY_NAME_TO_CODE.put("SCROLL", 2000);
        
        // This must run after every put above, or later entries would have no reverse mapping.
        for (Map.Entry<String, Integer> entry : KEY_NAME_TO_CODE.entrySet()) {
            KEY_CODE_TO_NAME.put(entry.getValue(), entry.getKey());
        }
    }
    
    public static Integer getKeyCode(String keyName) {
        // Upper-casing lets "space" and "Space" both find 32. A null keyName throws
        // NullPointerException, and an unknown name returns null, so unboxing the result to int
        // would throw.
        return KEY_NAME_TO_CODE.get(keyName.toUpperCase());
    }
    
    public static String getKeyName(int keyCode) {
        // Returns null for codes missing from the table, such as 1003, even though isMouseButton
        // accepts that code.
        return KEY_CODE_TO_NAME.get(keyCode);
    }
    
    public static boolean isValidKeyName(String keyName) {
        return KEY_NAME_TO_CODE.containsKey(keyName.toUpperCase());
    }
    
    public static String[] getAllKeyNames() {
        // The array follows HashMap iteration order, not the order the names were added.
        return KEY_NAME_TO_CODE.keySet().toArray(new String[0]);
    }
    
    // Método para convertir botón de ratón a código desplazado en 1000
    public static int mouseButtonToCode(int mouseButton) {
        // There is no range check. A negative button gives a code below 1000, and button 1000
        // gives 2000, which is the scroll code.
        return 1000 + mouseButton; // Para que no conflicte con códigos de teclado
    }
    
    // Método para convertir código desplazado a botón de ratón
    public static int codeToMouseButton(int code) {
        // For example, 1002 gives 2, while 999 and 2000 both give -1.
        if (code >= 1000 && code < 2000) {
            return code - 1000;
        }
        return -1;
    }

    public static boolean isMouseButton(int code) {
        // This uses the same range as codeToMouseButton, so a code passes here exactly when that
        // method returns something other than -1.
        return code >= 1000 && code < 2000;
    }

    public static boolean isScrollCode(int code) {
        return code == 2000;
    }
}
