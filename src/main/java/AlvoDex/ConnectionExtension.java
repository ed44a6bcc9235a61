package AlvoDex;

public interface ConnectionExtension extends ExtensionBase, ExtensionHandle {
}
