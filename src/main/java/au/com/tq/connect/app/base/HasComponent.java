/*
 * Lets an object hand out its component, typed by the parameter.
 */
package au.com.tq.connect.app.base;

public interface HasComponent<Component> {
    Component component();
}
