/*
 * One click listener class serves several controls of the OpenVPNClient activity, and the action
 * code fixed at construction picks the behavior in onClick. Code 0 shows a three-button alert, 1
 * builds the custom tweak dialog, 2 shows a one-button message, and 3 expands or collapses the
 * stats panel. Any other value, including the 4 that the tweak dialog's generate icon uses, opens
 * the connection dialog. All state lives on the client: mainInput, statsPanel, statsArrow and the
 * dialogs' listeners, which get the same client reference.
 */
package romz.dev.vpn.activities;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import callbacks.ServerListDialogBuilder;
import dialogs.ConnectionDialogBuilder;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Never validated: values 0 to 3 have their own branches and every other value falls through
     * to the default branch.
     */
    public final int action;
    public final OpenVPNClient client;

    public ClickActionHandler(OpenVPNClient client, int action) {
        this.action = action;
        this.client = client;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The same ConfirmDialogListener instance, created with code 5, is registered
                // below for the neutral, positive and negative buttons.
                ConfirmDialogListener listener = new ConfirmDialogListener(client, 5);
                // The dialog is created first and then configured through its own setTitle,
                // setMessage and setButton calls; nothing is visible until show() at the end of
                // this case.
                AlertDialog dialog = new AlertDialog.Builder(client).create();
                dialog.setTitle(
                        new ObfuscatedString(
                                        new long[] {
                                            -6545649190684120976L,
                                            -4582390505735676059L,
                                            -7616001631000184534L
                                        })
                                .toString());
                dialog.setMessage(
                        new ObfuscatedString(
                                        new long[] {
                                            -7615236431368999890L,
                                            -5484772767204132129L,
                                            2339107914158995402L,
                                            -7167064433375421579L,
                                            -3380622688376559269L,
                                            -5763440210514519155L,
                                            -1425163385725032632L,
                                            -9121184993691031483L,
                                            -1816143002948094126L,
                                            -2627992261037171722L,
                                            -1168777656252600698L,
                                            6380723717989580118L,
                                            8644479743527012271L,
                                            338744525477165370L,
                                            -1326037877353147905L,
                                            -5149141416545387880L,
                                            7646464451206083167L,
                                            3829359993738792842L,
                                            7055672590790322331L
                                        })
                                .toString());
                dialog.setButton(
                        DialogInterface.BUTTON_NEUTRAL,
                        new ObfuscatedString(
                                        new long[] {
                                            -4533510836541918725L,
                                            -6338765452513565148L,
                                            -1501762473027060857L
                                        })
                                .toString(),
                        listener);
                dialog.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        new ObfuscatedString(
                                        new long[] {
                                            8377886951175930411L, 299994187237703572L
                                        })
                                .toString(),
                        listener);
                dialog.setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        new ObfuscatedString(
                                        new long[] {
                                            4168015388168197691L, 5546078659620594404L
                                        })
                                .toString(),
                        listener);
                dialog.show();
                return;
            case 1:
                // Inflated with a null parent because the view is attached to the dialog later
                // through setView rather than to any parent here.
                View dialogView =
                        client.getLayoutInflater().inflate(R.layout.custom_tweak_dialog, null);
                Spinner spinner = dialogView.findViewById(R.id.custom_tweak_mode);
                ImageView generateView = dialogView.findViewById(R.id.custom_tweak_generate);
                TextView modeTitle = dialogView.findViewById(R.id.tweak_mode_title);
                // Stored on the client instead of in a local variable so that ModeSpinnerListener,
                // attached below, can change its hint when the mode changes.
                client.mainInput = dialogView.findViewById(R.id.custom_tweak_edit);
                final EditText proxyEdit = dialogView.findViewById(R.id.custom_tweak_proxy);
                final EditText proxyPortEdit =
                        dialogView.findViewById(R.id.custom_tweak_proxy_port);
                Switch proxySwitch = dialogView.findViewById(R.id.custom_tweak_default_proxy);
                View proxyLayout = dialogView.findViewById(R.id.custom_tweak_proxy_layout);
                // Set before any change listener is attached, so this call does not reach
                // ProxyToggleListener and writes nothing to preferences.
                proxySwitch.setChecked(true);
                // The switch was just checked, so this takes the first branch: fixed host and port
                // values with the host field locked. The else branch sets the same states that
                // ProxyToggleListener applies when the switch is turned off.
                if (proxySwitch.isChecked()) {
                    proxyEdit.setText(
                            new ObfuscatedString(
                                            new long[] {
                                                5844164788569732262L,
                                                7100938011331102686L,
                                                -2806760878537598113L
                                            })
                                    .toString());
                    // Only the host field is disabled; the port field stays editable even while
                    // the default proxy is on.
                    proxyEdit.setEnabled(false);
                    proxyPortEdit.setText(
                            new ObfuscatedString(
                                            new long[] {-542828711623877143L, 4197224829662440149L})
                                    .toString());
                } else {
                    proxyEdit.setEnabled(true);
                    proxyEdit.setText(
                            new ObfuscatedString(new long[] {2203100326933569058L}).toString());
                    proxyPortEdit.setText(
                            new ObfuscatedString(new long[] {-3057963975772648536L}).toString());
                }
                // Two mode labels. Their indexes 0 and 1 are the positions that
                // ModeSpinnerListener branches on, and the position it saves to preferences.
                String[] modes = {
                    new ObfuscatedString(
                                    new long[] {-9152049273460360957L, 7295543767855625614L})
                            .toString(),
                    new ObfuscatedString(
                                    new long[] {7050681141763082937L, -6883348332754909784L})
                            .toString()
                };
                spinner.setAdapter(
                        new ArrayAdapter(
                                client, android.R.layout.simple_dropdown_item_1line, modes));
                // Starts on mode 0, the layout with the generate icon and proxy fields visible.
                // The false flag skips the selection animation.
                spinner.setSelection(0, false);
                spinner.setOnItemSelectedListener(
                        new ModeSpinnerListener(client, generateView, modeTitle, proxyLayout));
                proxySwitch.setOnCheckedChangeListener(
                        new ProxyToggleListener(client, proxyEdit, proxyPortEdit));
                Button button = dialogView.findViewById(R.id.custok_tweak_save);
                // Created before the save button's listener so that ProfileDialogClickListener can
                // be handed this dialog along with the spinner and proxy fields.
                AlertDialog tweakDialog = new AlertDialog.Builder(client).create();
                tweakDialog.setTitle(
                        new ObfuscatedString(
                                        new long[] {
                                            6030147801821546578L,
                                            4501340528179350372L,
                                            467959615175190036L
                                        })
                                .toString());
                tweakDialog.setView(dialogView);
                // Action 4 has no case of its own, so tapping the generate icon runs the default
                // branch and opens the connection dialog on top of the tweak dialog.
                generateView.setOnClickListener(new ClickActionHandler(client, 4));
                button.setOnClickListener(
                        new ProfileDialogClickListener(
                                client, spinner, proxyEdit, proxyPortEdit, tweakDialog));
                tweakDialog.show();
                return;
            case 2:
                // Built through the Builder this time. The single positive button has a null
                // listener, so tapping it only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(client);
                builder.setTitle(
                        new ObfuscatedString(
                                        new long[] {2989208734950820297L, -3668092198965001884L})
                                .toString());
                builder.setMessage(
                        new ObfuscatedString(
                                        new long[] {
                                            4092731882304012990L,
                                            -3027923947458331111L,
                                            4888999147673311549L,
                                            6913688933663076251L,
                                            -6571647788902384626L,
                                            6485688449028672636L,
                                            9126105502632139122L,
                                            -3438504757987933902L,
                                            7235783906948364400L,
                                            -8604378866579442989L,
                                            4291978957179689707L,
                                            -4083247943661750306L
                                        })
                                .toString());
                builder.setPositiveButton(
                        new ObfuscatedString(
                                        new long[] {
                                            -3866734897286333506L, 306815241347647124L
                                        }).toString(),
                        null);
                builder.show();
                return;
            case 3:
                // GONE means collapsed. The panel is made visible first so it can be measured and
                // laid out, then its height is animated from 0 to its natural height.
                if (client.statsPanel.getVisibility() == View.GONE) {
                    client.statsPanel.setVisibility(View.VISIBLE);
                    client.statsArrow.animate().setDuration(500L).rotation(0.0f);
                    // UNSPECIFIED in both dimensions lets the panel report its full content
                    // height, whatever its current layout params say. For example, if the content
                    // needs 300 px, the animator below runs 0 to 300.
                    client.statsPanel.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // HeightAnimListener writes each frame's value into the panel's layout height.
                    // After expanding, that height is left as a fixed pixel value.
                    ValueAnimator expand = ValueAnimator.ofInt(0, client.statsPanel.getMeasuredHeight());
                    expand.addUpdateListener(new HeightAnimListener(client));
                    expand.start();
                    return;
                }
                // Collapsing starts from the current laid-out height, not a fresh measurement, so
                // a click during a running collapse starts another collapse from wherever the
                // height is.
                int height = client.statsPanel.getHeight();
                client.statsArrow.animate().setDuration(500L).rotation(180.0f);
                ValueAnimator collapse = ValueAnimator.ofInt(height, 0);
                collapse.addUpdateListener(new HeightAnimListener(client));
                // Only the collapse animator gets CollapseAnimListener. It sets the panel back to
                // GONE at the end, so the next click takes the expand path again.
                collapse.addListener(new CollapseAnimListener(client));
                collapse.start();
                return;
            default:
                // The client is assigned again after construction, and the connection builder's
                // listener is set to the server list builder before its dialog is shown, so it is
                // in place before the user can interact.
                ServerListDialogBuilder serverListDialogBuilder = new ServerListDialogBuilder(client);
                serverListDialogBuilder.client = client;
                ConnectionDialogBuilder connectionDialogBuilder =
                        new ConnectionDialogBuilder(client);
                connectionDialogBuilder.listener = serverListDialogBuilder;
                connectionDialogBuilder.dialog.show();
                return;
        }
    }
}
