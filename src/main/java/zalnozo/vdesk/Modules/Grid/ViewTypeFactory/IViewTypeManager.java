/*
 * Joins holder creation and binding with a test of whether a model fits this type.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory;

public interface IViewTypeManager extends IViewHolderCreator, IViewHolderBinder {

    boolean isModelValidToType(Object model);
}
