package hashing;

/** Builds an int hash from parts: start with an odd seed, multiply by an odd factor before each part. */
public class IntParser {
    private final int multiplier;
    private int total;

    public IntParser(int seed, int multiplier) {
        this.total = seed;
        this.multiplier = multiplier;
    }

    public IntParser appendText(String text) {
        total = total * multiplier + (text == null ? 0 : text.hashCode());
        return this;
    }

    public IntParser appendInt(int value) {
        total = total * multiplier + value;
        return this;
    }

    public Integer build() {
        return total;
    }
}
