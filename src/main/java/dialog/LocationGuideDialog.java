package dialog;

import android.app.Dialog;
import android.content.Context;

import com.galrenex.business.home.page.databinding.QuecHomePageLocationPermissionDialogBinding;

/** Asks the user to turn on the system location and to grant the app the location permission. */
public class LocationGuideDialog extends Dialog {
    private final QuecHomePageLocationPermissionDialogBinding binding;

    public LocationGuideDialog(Context context) {
        super(context);
        binding = QuecHomePageLocationPermissionDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    public void setContent(String title, String message) {
        binding.titleText.setText(title);
        binding.contentText.setText(message);
    }

    public void setOnQuitClickListener(Runnable listener) {
        binding.quitImage.setOnClickListener(v -> listener.run());
    }

    public void setOnGoSystemLocationClickListener(Runnable listener) {
        binding.systemLocationLayout.setOnClickListener(v -> listener.run());
    }

    public void setOnGoAppLocationClickListener(Runnable listener) {
        binding.appLocationLayout.setOnClickListener(v -> listener.run());
    }
}
