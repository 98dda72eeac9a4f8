package calnenix.city.view;

/**
 * Empty marker class.
 */
public class EmptyMarker {

}
