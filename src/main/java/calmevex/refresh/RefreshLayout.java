package calmevex.refresh;

/**
 * The refresh layout that asks its listeners for a refresh or the next page.
 */
public interface RefreshLayout {
}
