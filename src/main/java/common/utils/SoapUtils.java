/*
 * Builds SOAP request objects: getHeader copies the cc and sign values of a request entity into an
 * authentication header, and getRequestEntity fills a new entity's String fields from a
 * name-to-value map by reflection. getRequestEntity also stores the concatenation of all values in
 * the entity's allStr field.
 */
package common.utils;

import golo.iov.mechanic.mdiag.soap.AuthAuthenticate;
import golo.iov.mechanic.mdiag.soap.BaseRequestEntity;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import java.lang.reflect.Field;
import java.util.Map;

public class SoapUtils {
    /**
     * 获取Soap中的Header对象
     *
     * @return 返回Header对象
     */
    public static BaseRequestHeader getHeader(BaseRequestEntity entity) {
        BaseRequestHeader header = new BaseRequestHeader();
        AuthAuthenticate authAuthenticate = new AuthAuthenticate();
        authAuthenticate.setCc(entity.getCc());
        authAuthenticate.setSign(entity.getSign());
        header.setAuthenticate(authAuthenticate);
        return header;
    }

    /**
     * 通过反射创建请求实体并为同名字段赋值，所有参数值拼接后写入 allStr 字段
     */
    public static <T> T getRequestEntity(Class<T> clazz, Map<String, String> properties) throws IllegalAccessException, InstantiationException, NoSuchFieldException {
        // newInstance needs an accessible no-argument constructor on clazz; otherwise the declared
        // instantiation or access exception is thrown.
        T entity = clazz.newInstance();
        String allStr = "";
        for (Map.Entry<String, String> entry: properties.entrySet()) {
            // getDeclaredField finds only fields declared on this class itself, not inherited
            // ones, so every map key must name such a field or NoSuchFieldException is thrown; the
            // field must also accept a String value.
            Field field = entity.getClass().getDeclaredField(entry.getKey());
            field.setAccessible(true);
            field.set(entity, entry.getValue());
            // Values are appended in the map's iteration order, so with a HashMap the order of
            // allStr is unspecified; a LinkedHashMap keeps insertion order, for example a=1 then
            // b=2 gives "12". An empty map gives "".
            allStr += entry.getValue();
        }


        // The entity class must declare an allStr field; it is written last, so a map key named
        // allStr is overwritten by the concatenation.
        Field field = entity.getClass().getDeclaredField("allStr");
        field.setAccessible(true);
        field.set(entity, allStr);

        return entity;
    }

}
