/*
 * Holder for three mutable strings, all taken from the constructor's arguments.
 */
package ads;

public final class TextTriple {
    public String first = "";
    public String second = "";
    public String third = "";

    public TextTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
