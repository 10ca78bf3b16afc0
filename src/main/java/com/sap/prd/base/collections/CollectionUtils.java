package com.sap.prd.base.collections;

import java.util.List;
import java.util.Map;

/**
 * Utility class for collections.
 */
public class CollectionUtils {
    /**
     * Constructs a map that is controlled by specified {@code controller}.
     * The controller is called in each modifying operation prior to the
     * operation is delegated to the specified map implementation.</p>
     * @param map the delegate map implementation.
     * @param controller the controller.
     * @return the controlled map.
     */
    public static <K, V> Map<K, V> controlledMap(
            Map<K, V> map, MapController<? super K, ? super V> controller) {
        // The returned map keeps a reference to the delegate, so later changes made directly on
        // the delegate bypass the controller and still show through the controlled map.
        return new ControlledMap<K, V>(map, controller);
    }

    /**
     * Constructs a list that is controlled by specified {@code controller}.
     * The controller is called in each modifying operation prior to the
     * operation is delegated to the specified list implementation.<p>
     * @param list the delegate list implementation.
     * @param controller the controller.
     * @return the controlled list.
     */
    public static <E> List<E> controlledList(List<E> list, ElementController<E> controller) {
        // Same sharing rule as controlledMap: the list wraps the given instance rather than a
        // copy, and a null list or controller fails here with a NullPointerException.
        return new ControlledList<E>(list, controller);
    }
}
