// Stand-in for brigadier's StringReader: a cursor over a command string.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead(int n) { return cursor + n <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char peek(int offset) { return string.charAt(cursor + offset); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            skip();
        }
    }

    private String readNumber() throws CommandSyntaxException {
        int start = cursor;
        // This also accepts '+', 'e' and 'E', while brigadier allows only digits, '.' and '-'.
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-' || peek() == '+' || peek() == 'e' || peek() == 'E')) {
            skip();
        }
        String s = string.substring(start, cursor);
        if (s.isEmpty()) {
            throw new CommandSyntaxException("Expected number at " + start);
        }
        return s;
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + s + "'");
        }
    }

    public long readLong() throws CommandSyntaxException {
        // A bad long or double leaves the cursor past the text, while brigadier moves it back to
        // the start.
        String s = readNumber();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid long '" + s + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String s = readNumber();
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + s + "'");
        }
    }

    public float readFloat() throws CommandSyntaxException {
        return (float) readDouble();
    }

    public String readUnquotedString() {
        int start = cursor;
        // This stops only at whitespace, while brigadier also stops at any character outside
        // letters, digits and '_-.+'.
        while (canRead() && !Character.isWhitespace(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public boolean readBoolean() throws CommandSyntaxException {
        String s = readUnquotedString();
        if (s.equals("true") || s.equals("false")) {
            return s.equals("true");
        }
        throw new CommandSyntaxException("Invalid boolean '" + s + "'");
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) {
            throw new CommandSyntaxException("Expected '" + c + "' at " + cursor);
        }
        skip();
    }
}
