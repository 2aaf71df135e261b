package dalrevio.service;

import dalrevio.Module;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.util.Property;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.Collection;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(400)
public class PropertyManager extends Service {

    @Getter
    @Setter
    private static PropertyManager instance;

    private final ListMultimap<Module, Property> properties = ArrayListMultimap.create();

    public void addProperties(final Module module, final Collection values) {
        properties.putAll(module, values);
    }

    public Collection getPropertiesFromModule(final Module module) {
        return properties.get(module);
    }

    public void removeProperties(final Module module, final Set<Property> propertySet) {
        for (final Property property : propertySet) {
            properties.remove(module, property);
        }
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {
        properties.clear();
    }

}
