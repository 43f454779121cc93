package maplistener;

/** Places suggested for a typed word. */
public interface SuggestionListener extends PoiSearchListener {
}
