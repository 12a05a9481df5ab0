package game5;

/**
 * Type of MenuItem.parent and of the MenuItem(String, Container) constructor's argument, which
 * that constructor drops; an item with a parent only clears the input flags when activated.
 */
public class Container {
}
