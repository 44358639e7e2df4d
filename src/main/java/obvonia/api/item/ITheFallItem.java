package obvonia.api.item;

//要在你所有的the fall物品的后边添加["implements ITheFallItem"]
public interface ITheFallItem {

}
