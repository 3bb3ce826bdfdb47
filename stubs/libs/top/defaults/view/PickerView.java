// Stand-in for duanhong169's PickerView (not served): only the item interface the app's models implement.
package top.defaults.view;

public class PickerView {
    public interface PickerItem {
        String getText();
    }
}
