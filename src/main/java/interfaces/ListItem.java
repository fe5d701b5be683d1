package interfaces;

/** A row of a list that mixes several kinds of items (headers and entries). */
public interface ListItem {
}
