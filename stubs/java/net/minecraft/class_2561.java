// Stand-in for Minecraft 1.21.11's Text (not served here): a plain literal text.
package net.minecraft;

public class class_2561 {
    private final String string;

    protected class_2561(String string) {
        this.string = string;
    }

    public static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    public String getString() { return string; }

    @Override
    public String toString() { return string; }
}
