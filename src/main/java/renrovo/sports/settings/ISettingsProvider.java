/*
 * Contract for moving settings objects to and from storage, singly or as lists, and for string
 * access by section and property name.
 */
package renrovo.sports.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public interface ISettingsProvider {
	
    /**
     * Runtime retention lets implementations read a type's section name by reflection.
     */
    public static @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
    @interface SettingsSection {
        String name();
    }

    <T> T pull(final Class<T> settingsClass);
    
    <T extends Object> T push(T settingsInstance);

    <T> List<T> pullList(final Class<T> listItemClass);
    
    <T> List<T> pushList(List<T> list);

    void setAsString(String sectionName, String propertyName, String newValue);
    
    String getAsString(String sectionName, String propertyName);

    void dump();

}
