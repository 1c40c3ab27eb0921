package android.support.g.e.v;

/**
 * Channel and sub-channel from a server answer.
 */
public class O000000o_2 {

    private String channel;
    private String subChannel;

    public void O000000o(String channel) {
        this.channel = channel;
    }

    public void O00000Oo(String subChannel) {
        this.subChannel = subChannel;
    }

    public String O000000o() {
        return channel;
    }

    public String O00000Oo() {
        return subChannel;
    }
}
