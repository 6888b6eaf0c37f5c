/*
 * ServiceHandleFactory that wraps each ServiceDescription in a private AppService handle.
 * createDialHandle first builds a description from string params, and then both paths use the same
 * constructor, which copies the description into a Service descriptor once. getId and getLabel
 * read the description directly, and refresh starts a new launcher each time.
 */
package app.platform.config;

import android.content.Context;

import app.device.callback.DescribedHandle;
import app.device.callback.Handle;
import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.Service;
import app.discovery.rpc.ServiceFlag;
import app.discovery.rpc.VisibilityLevel;

import com.amazon.whisperlink.platform.ServiceHandleFactory;
import com.amazon.whisperlink.platform.ServiceDescription;
import com.amazon.whisperlink.util.BitmaskUtil;

import java.util.Map;

/**
 * The handles ConfigParser makes from an app's whisperplay XML: each is labelled with the app's
 * package (the registrar's owner of the service), carries its sid as id, and refresh() launches it
 * through a {@link ServiceLauncher}.
 */
public class AppServiceFactory implements ServiceHandleFactory {
    @Override
    public Handle createDialHandle(Context context, Map<String, String> params) {
        // Missing keys give null from Map.get, so an absent DialId leaves the handle's sid and id
        // null. DialId becomes both of them, and TargetPackage becomes the label.
        ServiceDescription description = new ServiceDescription();
        description.a = params.get("DialId");
        description.g = params.get("StartAction");
        description.i = context;
        description.j = params.get("TargetPackage");
        return new AppService(description);
    }

    @Override
    public DescribedHandle createServiceHandle(ServiceDescription description) {
        return new AppService(description);
    }

    private static class AppService implements DescribedHandle {
        private final ServiceDescription description;
        /**
         * Built once in the constructor and returned by getDescriptor as the same object each
         * time.
         */
        private final Service service = new Service();

        AppService(ServiceDescription description) {
            this.description = description;
            service.sid = description.a;
            // The visibility, security and flag lists are each folded into one bitmask; toArray
            // with a zero-length array lets the list size the result.
            service.visibility = BitmaskUtil.combine(description.b.toArray(new VisibilityLevel[0]));
            service.securityLevel = BitmaskUtil.combine(description.c.toArray(new SecurityLevel[0]));
            // The flag mask is narrowed to short, keeping its low 16 bits.
            service.flags = (short) BitmaskUtil.combine(description.d.toArray(new ServiceFlag[0]));
            // Without a version, the Service keeps its own default.
            if (description.e != null) {
                service.version = description.e;
            }
            service.tags = description.f;
        }

        @Override
        public Service getDescriptor() {
            return service;
        }

        @Override
        public String getLabel() {
            return description.j;
        }

        @Override
        public void refresh() {
            new ServiceLauncher(description).launch();
        }

        @Override
        public String getId() {
            return description.a;
        }
    }
}
