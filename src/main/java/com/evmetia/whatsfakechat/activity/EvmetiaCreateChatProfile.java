/*
 * Collects a new chat's name, status, online and typing flags and an optional profile photo, then
 * stores them as one chat row through Database.createChat and finishes. The two toggles write 1 or
 * 0 into isOnline and isTyping as they change, and saveButton reads those fields together with the
 * text boxes. Picking a photo passes through a storage-permission gate: SelectProfilePhoto opens
 * the gallery, requests READ_EXTERNAL_STORAGE or shows a snackbar, and onRequestPermissionsResult
 * continues that path after the system dialog. Whether the permission was already requested is
 * kept in default SharedPreferences under the permission's name, so it persists across launches.
 * The picked image's file path arrives in onActivityResult and is kept for the save.
 */
package com.evmetia.whatsfakechat.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.evmetia.whatsfakechat.R;
import com.evmetia.whatsfakechat.helper.Database;
import com.evmetia.whatsfakechat.utils.CircleImageView;
import com.evmetia.whatsfakechat.utils.Utils;

import java.util.ArrayList;

public class EvmetiaCreateChatProfile extends AppCompatActivity {

    /**
     * Ungranted permissions that were already asked for; rebuilt on each tap in SelectProfilePhoto
     * and grown on a denial, and both snackbar actions reset the asked flag of each entry.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    private CoordinatorLayout coordinatorLayout;
    private EditText name_et = null;
    /**
     * 1 when the matching toggle is checked, else 0; both start at 0 until a toggle changes and
     * are passed unchanged to createChat.
     */
    private int isOnline, isTyping;
    private Database db;
    private CircleImageView profile_photo_iw = null;
    /**
     * Holds the last permission request code; inside onActivityResult the parameter of the same
     * name shadows it.
     */
    int resultCode = 0;
    /**
     * File path of the picked photo from Utils.getPath, or null until a pick succeeds.
     */
    private String selectedImagePath = null;
    private EditText status_et = null;
    private ImageView mIcon;
    private Button mInstall;
    private AdView adView;
    private ImageView mRating;
    private TextView mTitle;
    private LinearLayout mAllContainer;
    private LinearLayout nativeAdContainer;
    private ViewGroup mAdDisclosure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_edit_chat_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.new_chat));
        // The layout also offers a delete button, which this creating screen hides.
        Button button = findViewById(R.id.delete);
        button.setVisibility(View.GONE);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        name_et = findViewById(R.id.name_editText);

        profile_photo_iw = findViewById(R.id.profile_photo_imageview);

        ToggleButton onlineButton = findViewById(R.id.online_switch);
        ToggleButton typingButton = findViewById(R.id.typing_switch);
        // The toggle listeners only set fields; nothing is stored until saveButton runs.
        onlineButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int switchStatus;
                if (isChecked) {
                    switchStatus = 1;
                } else {
                    switchStatus = 0;
                }
                isOnline = switchStatus;
            }
        });
        typingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int switchStatus;
                if (isChecked) {
                    switchStatus = 1;
                } else {
                    switchStatus = 0;
                }
                isTyping = switchStatus;
            }
        });

        status_et = findViewById(R.id.status_editText);

        // Used only by saveButton, which closes it right after createChat and before finishing.
        db = Database.getInstance(this);

    }

    public void saveButton(View v) {
        String name = name_et.getText().toString();
        String userStatus = status_et.getText().toString();
        // Only the name is required, and a name of only spaces still passes; with no photo picked,
        // selectedImagePath stays null.
        if (name.length() > 0) {
            // The last argument is the R.string.today resource text, not a computed time.
            db.createChat(name, selectedImagePath, isOnline, isTyping, userStatus, getString(R.string.today));
            db.close();
            finish();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void SelectProfilePhoto(View v) {

        // On API 23 and up without the storage grant the permission path runs; below 23, or once
        // granted, the gallery opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            resultCode = REQUEST_CODE_ASK_PERMISSIONS;
            // Together these lists split the wanted ungranted permissions by their stored flag.
            // Example: on the first tap ever, unasked is [READ_EXTERNAL_STORAGE] and rejected is
            // empty; after a denial the flag is false, so the next tap gives an empty unasked list
            // and a rejected list of one.
            ArrayList<String> permissionsUnAsked = findUnAskedPermissions(permissions);
            permissionsRejected = findRejectedPermissions(permissions);
            if (permissionsUnAsked.size() > 0) {
                // Flags are marked as asked as soon as the request is sent, before any answer, so
                // the next tap counts the permission as rejected unless it has been granted.
                requestPermissions(permissionsUnAsked.toArray(new String[permissionsUnAsked.size()]), resultCode);
                for (String per : permissionsUnAsked) {
                    markAsAsked(per);
                }
            } else {
                // The gallery opens here only if some wanted permission is missing from the
                // rejected list; with the single storage permission rejected, 1 < 1 fails and only
                // the snackbar shows.
                if (permissionsRejected.size() < permissions.size()) {
                    openGallery();
                }
                if (permissionsRejected.size() > 0) {
                    // The message leads with the rejected count, here 1. Its action resets those
                    // asked flags so the next tap requests again, then calls
                    // Utils.startInstalledAppDetailsActivity with this activity.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, permissionsRejected.size() + " " + getString(R.string.permission_rejected), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.allow_to_ask), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (String rejectedPermission : permissionsRejected) {
                                        clearMarkAsAsked(rejectedPermission);
                                    }
                                    Utils.startInstalledAppDetailsActivity(EvmetiaCreateChatProfile.this);
                                }
                            });
                    snackbar.show();

                }
            }
        } else {
            openGallery();
        }
    }

    /**
     * Asks for any image type with request code 1, which onActivityResult matches; the picked
     * content comes back as a Uri in the result intent.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the earlier path and preview in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                Uri selectedImageUri = data.getData();
                // The Uri becomes a file path, which is what createChat stores; the preview is
                // decoded from that path with 100 and 100 as the requested size.
                selectedImagePath = Utils.getPath(getBaseContext(), selectedImageUri);
                profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Decides from the current permission state rather than from grantResults.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openGallery();
                } else {
                    // The list was built in SelectProfilePhoto before this request (a recreated
                    // screen starts it empty), so the count shown includes this denial.
                    permissionsRejected.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    makePostRequestSnack();
                }
        }
    }

    /**
     * Unlike the snackbar in SelectProfilePhoto, this action only resets the asked flags and does
     * not open settings, so the next photo tap asks the system again.
     */
    private void makePostRequestSnack() {
        Snackbar.make(coordinatorLayout, permissionsRejected.size() + " " + getString(R.string.permission_rejected), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.allow_to_ask), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (String rejectedPermission : permissionsRejected) {
                            clearMarkAsAsked(rejectedPermission);
                        }
                    }
                })
                .show();
    }

    /**
     * True below API 23, where the permission check is skipped, or when checkSelfPermission
     * reports a grant.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission) {
        return !usesRuntimePermissions() || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Defaults to true, so a permission never marked counts as askable.
     */
    private boolean shouldWeAsk(String permission) {
        return (sharedPreferences.getBoolean(permission, true));
    }

    /**
     * apply() writes to disk in the background, but the next shouldWeAsk already reads false from
     * memory.
     */
    private void markAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }

    private void clearMarkAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, true).apply();
    }

    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wanted) {
            if (!hasPermission(perm) && shouldWeAsk(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wanted) {
            if (!hasPermission(perm) && !shouldWeAsk(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23, matching the >= M check in
     * SelectProfilePhoto.
     */
    private boolean usesRuntimePermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
