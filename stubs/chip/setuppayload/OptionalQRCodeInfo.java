// Stand-in for the Matter (CHIP) SDK's setup-payload types (see DiscoveryCapability).
package chip.setuppayload;

/** An optional element of the QR code's TLV tail, kept as text. */
public class OptionalQRCodeInfo {
    public int tag;
    public String data;

    public OptionalQRCodeInfo(int tag, String data) {
        this.tag = tag;
        this.data = data;
    }
}
