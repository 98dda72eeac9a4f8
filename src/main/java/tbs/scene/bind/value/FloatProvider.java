package tbs.scene.bind.value;

/**
 * Computes the value a property takes on each update (Property.addListener).
 */
public interface FloatProvider {

    float compute();
}
