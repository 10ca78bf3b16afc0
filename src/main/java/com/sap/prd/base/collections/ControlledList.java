package com.sap.prd.base.collections;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Wraps a {@link List} and controls (and forwards) all modification operations.
 * @see CollectionUtils
 */
class ControlledList<E> implements List<E>, Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Internal list implementation.
     */
    private final List<E> listImpl;
    
    /**
     * Element controller.
     */
    private final ElementController<E> controller;
    
    
    /**
     * Construcs a controlled list that delegates all operation to specified 
     * list implementation and calls specified controller for all modifying 
     * operations.
     * @param list the internal list implementatio.
     * @param controller the element controller.
     */
    ControlledList(List<E> list, ElementController<E> controller) {
        if (list == null) {
            throw new NullPointerException();
        }
        if (controller == null) {
            throw new NullPointerException();
        }
        this.listImpl = list;
        this.controller = controller;
    }

    /* (non-Javadoc)
     * @see java.util.List#add(int, java.lang.Object)
     */
    public void add(int index, E element) {
        // The controller runs before the delegate call, so an exception thrown by it prevents the
        // insertion.
        controller.control(element);
        listImpl.add(index, element);
    }

    /* (non-Javadoc)
     * @see java.util.List#add(java.lang.Object)
     */
    public boolean add(E e) {
        controller.control(e);
        return listImpl.add(e);
    }

    /* (non-Javadoc)
     * @see java.util.List#addAll(java.util.Collection)
     */
    public boolean addAll(Collection<? extends E> c) {
        // Every element is controlled before any is added, so a controller that throws on one
        // element leaves the delegate unchanged for the whole batch.
        for (E e: c) {
            controller.control(e);
        }
        return listImpl.addAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.List#addAll(int, java.util.Collection)
     */
    public boolean addAll(int index, Collection<? extends E> c) {
        // Same all-or-nothing order as addAll(Collection): nothing is inserted at the index unless
        // every element passes the controller.
        for (E e: c) {
            controller.control(e);
        }
        return listImpl.addAll(index, c);
    }

    /* (non-Javadoc)
     * @see java.util.List#clear()
     */
    public void clear() {
        listImpl.clear();
    }

    /* (non-Javadoc)
     * @see java.util.List#contains(java.lang.Object)
     */
    public boolean contains(Object o) {
        return listImpl.contains(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#containsAll(java.util.Collection)
     */
    public boolean containsAll(Collection<?> c) {
        return listImpl.containsAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.List#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        return listImpl.equals(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#get(int)
     */
    public E get(int index) {
        return listImpl.get(index);
    }

    /* (non-Javadoc)
     * @see java.util.List#hashCode()
     */
    @Override
    public int hashCode() {
        return listImpl.hashCode();
    }

    /* (non-Javadoc)
     * @see java.util.List#indexOf(java.lang.Object)
     */
    public int indexOf(Object o) {
        return listImpl.indexOf(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#isEmpty()
     */
    public boolean isEmpty() {
        return listImpl.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.List#iterator()
     */
    public Iterator<E> iterator() {
        // This iterator comes straight from the delegate and does not route through the
        // controller; only listIterator wraps it.
        return listImpl.iterator();
    }

    /* (non-Javadoc)
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    public int lastIndexOf(Object o) {
        return listImpl.lastIndexOf(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#listIterator()
     */
    public ListIterator<E> listIterator() {
        // Wrapped so that elements added or set through the iterator pass the controller just like
        // direct list calls.
        return new ControlledListIterator(listImpl.listIterator());
    }

    /* (non-Javadoc)
     * @see java.util.List#listIterator(int)
     */
    public ListIterator<E> listIterator(int index) {
        return new ControlledListIterator(listImpl.listIterator(index));
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(int)
     */
    public E remove(int index) {
        // Removal needs no control: the controller only guards elements entering the list.
        return listImpl.remove(index);
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(java.lang.Object)
     */
    public boolean remove(Object o) {
        return listImpl.remove(o);
    }

    /* (non-Javadoc)
     * @see java.util.List#removeAll(java.util.Collection)
     */
    public boolean removeAll(Collection<?> c) {
        return listImpl.removeAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.List#retainAll(java.util.Collection)
     */
    public boolean retainAll(Collection<?> c) {
        return listImpl.retainAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.List#set(int, java.lang.Object)
     */
    public E set(int index, E element) {
        // Replacing an element counts as adding a new one, so the new element is controlled before
        // the old one is overwritten.
        controller.control(element);
        return listImpl.set(index, element);
    }

    /* (non-Javadoc)
     * @see java.util.List#size()
     */
    public int size() {
        return listImpl.size();
    }

    /* (non-Javadoc)
     * @see java.util.List#subList(int, int)
     */
    public List<E> subList(int fromIndex, int toIndex) {
        // The delegate's sublist is wrapped, so add and set on it also pass the controller.
        return new ControlledList<E>(listImpl.subList(fromIndex, toIndex), controller);
    }

    /* (non-Javadoc)
     * @see java.util.List#toArray()
     */
    public Object[] toArray() {
        return listImpl.toArray();
    }

    /* (non-Javadoc)
     * @see java.util.List#toArray(T[])
     */
    public <T> T[] toArray(T[] a) {
        return listImpl.toArray(a);
    } 
    
    
    /**
     * Internal controlled list iterator implementation.
     */
    private class ControlledListIterator implements ListIterator<E> {
        private final ListIterator<E> iterImpl;
        
        ControlledListIterator(ListIterator<E> iterImpl) {
            if (iterImpl == null) {
                throw new NullPointerException();
            }
            this.iterImpl = iterImpl;
        }

        public void add(E e) {
            // Iterator insertions are controlled the same way as add on the list itself.
            controller.control(e);
            iterImpl.add(e);
        }

        public boolean hasNext() {
            return iterImpl.hasNext();
        }

        public boolean hasPrevious() {
            return iterImpl.hasPrevious();
        }

        public E next() {
            return iterImpl.next();
        }

        public int nextIndex() {
            return iterImpl.nextIndex();
        }

        public E previous() {
            return iterImpl.previous();
        }

        public int previousIndex() {
            return iterImpl.previousIndex();
        }

        public void remove() {
            iterImpl.remove();
        }

        public void set(E e) {
            // The replacement value is controlled before it reaches the delegate iterator,
            // matching List.set.
            controller.control(e);
            iterImpl.set(e);
        }     
    }
}
