/*
 * Implements DeviceService as a blocking Thrift client: each method sends one call message
 * carrying an args struct, flushes, then reads the reply on the same connection and decodes a
 * result struct. Every call bumps the shared seqId and checks that the reply carries the same id,
 * so calls on one client must run one at a time, each reading its own reply before the next is
 * sent. Server-side failures arrive as TApplicationException, and every throwable, checked or not,
 * escapes through sneakyThrow although no method declares it.
 */
package app.discovery.rpc;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

@SuppressWarnings("MagicNumber")
public class DeviceServiceClient extends TServiceClient implements DeviceService {
    public static class Factory implements TServiceClientFactory<DeviceServiceClient> {
        public Factory() {}

        /**
         * The single-protocol form uses the same protocol for both reading and writing.
         */
        @Override
        public DeviceServiceClient getClient(TProtocol prot) {
            return new DeviceServiceClient(prot, prot);
        }

        @Override
        public DeviceServiceClient getClient(TProtocol iprot, TProtocol oprot) {
            return new DeviceServiceClient(iprot, oprot);
        }
    }

    /**
     * Every call below writes its request to outputProtocol and reads the reply from
     * inputProtocol.
     */
    protected TProtocol inputProtocol;

    protected TProtocol outputProtocol;

    /**
     * Starts at 0 and is incremented before each call, so the first call sends 1; past
     * Integer.MAX_VALUE it wraps to a negative value, which still matches because the same field
     * is sent and compared.
     */
    protected int seqId;

    public DeviceServiceClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
        this.inputProtocol = iprot;
        this.outputProtocol = oprot;
    }

    @Override
    public void registerUserListener(DeviceCallback cb, boolean returnUserInfoInCallback)  {
        try {
            // Incremented before writing so that the value sent is the one the reply is checked
            // against below.
            this.seqId += 1;

            // Message type 1 is a Thrift call; the name is what the server matches to pick the
            // method.
            outputProtocol.writeMessageBegin(new TMessage("registerUserListener", (byte) 1, this.seqId));
            new RegisterUserListenerArgs(cb, returnUserInfoInCallback).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            // Flushing sends the buffered request; without it the read below could wait for a
            // reply to a request never sent.
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            // message type 3 carries an exception
            if (msg.type == 3) {
                // The exception body is read and the message closed before throwing, so the input
                // is left at a message boundary.
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            // A reply whose seqid differs from the one just sent belongs to another call; e.g.
            // sending 7 and getting 6 raises TApplicationException code 4, the bad-sequence code.
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "registerUserListener failed: out of sequence response");
            }
            // The result has no value to return, but it is still read so that the reply body is
            // consumed.
            RegisterUserListenerResult result = new RegisterUserListenerResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
        } catch (Throwable thrown) {
            // Rethrows unchanged: a TException or transport error reaches the caller as it is, not
            // wrapped, although this method declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("getDeviceServicesBySid", (byte) 1, this.seqId));
            new GetDeviceServicesBySidArgs(sid).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "getDeviceServicesBySid failed: out of sequence response");
            }
            GetDeviceServicesBySidResult result = new GetDeviceServicesBySidResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
            // A null success means the reply had no value field; this raises code 5, the
            // missing-result code, so these value-returning calls throw instead of returning null.
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                           "getDeviceServicesBySid failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void deregisterUserListener(DeviceCallback cb)  {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("deregisterUserListener", (byte) 1, this.seqId));
            new DeregisterUserListenerArgs(cb).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "deregisterUserListener failed: out of sequence response");
            }
            DeregisterUserListenerResult result = new DeregisterUserListenerResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public DeviceCallback getDataExporterFor(String sid) {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("getDataExporterFor", (byte) 1, this.seqId));
            new GetDataExporterForArgs(sid).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "getDataExporterFor failed: out of sequence response");
            }
            GetDataExporterForResult result = new GetDataExporterForResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                           "getDataExporterFor failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Service getLocalService(String callSid) {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("getLocalService", (byte) 1, this.seqId));
            new GetLocalServiceArgs(callSid).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "getLocalService failed: out of sequence response");
            }
            GetLocalServiceResult result = new GetLocalServiceResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                           "getLocalService failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Device getFullDeviceInfo() {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte) 1, this.seqId));
            new GetFullDeviceInfoArgs().write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "getFullDeviceInfo failed: out of sequence response");
            }
            GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                           "getFullDeviceInfo failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public DeviceServices getDeviceServices() {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("getDeviceServices", (byte) 1, this.seqId));
            new GetDeviceServicesArgs().write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "getDeviceServices failed: out of sequence response");
            }
            GetDeviceServicesResult result = new GetDeviceServicesResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                           "getDeviceServices failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean returnAvatar)  {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("getCurrentUserInfo", (byte) 1, this.seqId));
            new GetCurrentUserInfoArgs(returnAvatar).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "getCurrentUserInfo failed: out of sequence response");
            }
            GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                           "getCurrentUserInfo failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void remoteServicesFound(Device d, List<Service> services, String explorerName)  {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("remoteServicesFound", (byte) 1, this.seqId));
            new RemoteServicesFoundArgs(d, services, explorerName).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "remoteServicesFound failed: out of sequence response");
            }
            RemoteServicesFoundResult result = new RemoteServicesFoundResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public DeviceServices exchangeDeviceServices(DeviceServices ds, String explorerName) {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("exchangeDeviceServices", (byte) 1, this.seqId));
            new ExchangeDeviceServicesArgs(ds, explorerName).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "exchangeDeviceServices failed: out of sequence response");
            }
            ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5,
                           "exchangeDeviceServices failed: unknown result");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void remoteServicesLost(Device d, List<Service> services, String explorerName)  {
        try {
            this.seqId += 1;

            outputProtocol.writeMessageBegin(new TMessage("remoteServicesLost", (byte) 1, this.seqId));
            new RemoteServicesLostArgs(d, services, explorerName).write(outputProtocol);
            outputProtocol.writeMessageEnd();
            outputProtocol.getTransport().flush();

            TMessage msg = inputProtocol.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(inputProtocol);
                inputProtocol.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqId) {
                throw new TApplicationException(4,
                               "remoteServicesLost failed: out of sequence response");
            }
            RemoteServicesLostResult result = new RemoteServicesLostResult();
            result.read(inputProtocol);
            inputProtocol.readMessageEnd();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so no check happens at run time and the original throwable
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...), so that the compiler sees each method end there.
        throw (T) thrown;
    }
}
