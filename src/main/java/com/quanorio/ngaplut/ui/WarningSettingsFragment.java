/*
 * Lets the user set a warning radius, an hour window and whether weather warnings are on, and
 * saves each change through BundleService as soon as it is made. onCreateView inflates the layout,
 * binds the views, and wires the seek bar, switch, back and save listeners. onActivityCreated runs
 * afterwards: it creates bundleService, wires the two time labels to their pickers, and calls
 * displayData to fill the views from stored values. The two hour choices are kept as indexes into
 * FROM_TIMES and TO_TIMES, so each picker can reject a choice that would put "from" at or after
 * "to". Save stores the radius again and calls registerDevice, then reports success or error in an
 * alert.
 */
package com.quanorio.ngaplut.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bb.corelib.handler.IServiceResultHandler;
import com.bb.corelib.service.ServiceResult;
import com.bb.corelib.util.StringUtil;
import com.quanorio.ngaplut.R;
import com.quanorio.ngaplut.service.BundleService;
import com.quanorio.ngaplut.service.NetworkService;
import com.quanorio.ngaplut.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment cho phép thiết lập bán kính hướng thông báo và khung giờ cho việc đến vị trí
 */

public class WarningSettingsFragment extends BaseFragment {

    /**
     * Created in onActivityCreated; displayData and every listener read and write the settings
     * through it.
     */
    BundleService bundleService = null;


    ArrayAdapter<JSONObject> adapter;
    ListView listView;
    TextView txvWeather;
    TextView txvFromTime;
    TextView txvToTime;
    Switch swtWeather;
    SeekBar skbRadius;
    TextView txvRadius;
    /**
     * Radius in km; the seek bar max of 100 limits user input to 0..100. It is loaded in
     * displayData and updated on each user drag.
     */
    int warningRadius;

    List<JSONObject> menuList = new ArrayList<>();

    public WarningSettingsFragment() {
        // Required empty public constructor
    }
    //Tạo mới fragment
    public static WarningSettingsFragment newInstance(String param1, String param2) {
        WarningSettingsFragment fragment = new WarningSettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the time labels are already bound when their listeners
        // are attached and when displayData fills them.
        bundleService = new BundleService(context);

        txvFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectFromTime();
            }
        });
        txvToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectToTime();
            }
        });
        displayData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Override
    public void loadData() {

    }
    /**
     * Index i here is hour i, but in TO_TIMES index i is hour i+1, so one index means different
     * hours in the two arrays; for example 07:00 is index 7 here and index 6 in TO_TIMES. The
     * picker checks rely on this offset.
     */
    final String[] FROM_TIMES = new String[] {
            "00:00","01:00","02:00","03:00","04:00","05:00"
            ,"06:00","07:00","08:00","09:00","10:00","11:00"
            ,"12:00","13:00","14:00","15:00","16:00","17:00"
            ,"18:00","19:00","20:00","21:00","22:00","23:00"};
    final String[] TO_TIMES = new String[] {
            "01:00","02:00","03:00","04:00","05:00"
            ,"06:00","07:00","08:00","09:00","10:00","11:00"
            ,"12:00","13:00","14:00","15:00","16:00","17:00"
            ,"18:00","19:00","20:00","21:00","22:00","23:00"
            ,"24:00"};

    String toTime;
    String fromTime;
    /**
     * Indexes of the current choices. They stay 0 until displayData finds the stored time in its
     * array.
     */
    int selectedFromIndex;
    int selectedToIndex;

    /**
     * Underlines the whole string, from 0 to its length, before showing it.
     */
    protected void displayTime(String time, TextView tv)
    {
        SpannableString content = new SpannableString(time);
        content.setSpan(new UnderlineSpan(), 0, time.length(), 0);
        tv.setText(content);
    }

    public void displayData()
    {
        // Falls back to 07:00 (index 7) when nothing is stored. If a stored string matches no
        // entry, the label still shows it, but selectedFromIndex keeps its old value.
        String fromTime = bundleService.loadWarningFromTime();
        if(StringUtil.isNullOrEmpty(fromTime))
            fromTime = "07:00";
        for (int i=0; i < FROM_TIMES.length; i++) {
            if(FROM_TIMES[i].equals(fromTime))
            {
                selectedFromIndex = i;
                break;
            }
        }
        displayTime(fromTime, txvFromTime);

        // The default 19:00 is index 18 in TO_TIMES.
        String toTime = bundleService.loadWarningToTime();
        if(StringUtil.isNullOrEmpty(toTime))
            toTime = "19:00";

        for (int i=0; i < TO_TIMES.length; i++) {
            if(TO_TIMES[i].equals(toTime))
            {
                selectedToIndex = i;
                break;
            }
        }
        displayTime(toTime, txvToTime);

        // The stored flag is inverted, so the switch is on when weather warnings are enabled.
        boolean notWeatherWarning = bundleService.isNotWeatherWarning();
        swtWeather.setChecked(!notWeatherWarning);

        warningRadius = bundleService.loadWarningRadius();

        // Max is set before progress so the stored radius is applied against the 0..100 range.
        skbRadius.setMax(100);
        skbRadius.setProgress(warningRadius);
        txvRadius.setText(""+warningRadius + " km");



    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_settings_warning, container, false);
        txvRadius = view.findViewById(R.id.txv_radius);
        txvWeather = view.findViewById(R.id.txv_weather);

        txvFromTime = view.findViewById(R.id.txv_from_time);
        txvToTime = view.findViewById(R.id.txv_to_time);

        skbRadius = view.findViewById(R.id.skb_radius);
        skbRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The setProgress call in displayData reaches this with fromUser false, so loading
                // does not save the value back. Only drags update the label and save the radius.
                if(fromUser == true) {
                    warningRadius = progress;
                    txvRadius.setText("" + warningRadius + "km");
                    bundleService.saveWarningRadius(warningRadius);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        swtWeather = view.findViewById(R.id.swt_weather);
        swtWeather.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                swtWeather.setChecked(isChecked);
                // The label follows the switch, and the saved flag is its negation.
                txvWeather.setText(isChecked?"Có":"Không");
                bundleService.saveNotWeatherWarning(!isChecked);
            }
        });

        ImageButton btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                back();
            }
        });
        Button btnSave = view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The radius is already saved on every drag and is saved again here before
                // registerDevice. The waiting dialog stays up until the handler runs, which hides
                // it and shows either the error or the success alert.
                NetworkService networkService = new NetworkService(context);

                showWaitingDialog("Đang lưu dữ liệu");
                bundleService.saveWarningRadius(warningRadius);
                networkService.registerDevice(new IServiceResultHandler() {
                    @Override
                    public void onReceiveResult(ServiceResult serviceResult) {
                        hideWaitingDialog();
                        if (serviceResult.containsError())
                            showAlert("Có lỗi xảy ra khi lưu cấu hình thông báo. Vui lòng thử lại sau");
                        else
                            showAlert("Cấu hình của bạn đã được lưu");
                    }
                });
            }
        });
        return view;
    }

    protected void showSelectFromTime()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Chọn giờ");
        builder.setItems(FROM_TIMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This keeps "from" strictly earlier than "to". With "to" at 08:00 (index 7),
                // picking 08:00 as "from" (index 8) is rejected, and 07:00 (index 7) is accepted.
                // On rejection the dialog is not dismissed.
                if(which > selectedToIndex)
                    showAlert("Bạn cần chọn thời gian không muộn hơn so với thời điểm 'Đến' which " +which+ ", " +selectedToIndex);
                else{
                    selectedFromIndex = which;
                    displayTime(FROM_TIMES[which], txvFromTime);
                    bundleService.saveWarningFromTime(FROM_TIMES[which]);
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    protected void showSelectToTime()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Chọn giờ");
        builder.setItems(TO_TIMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With "from" at 07:00 (index 7), picking 07:00 as "to" (index 6) is rejected and
                // 08:00 (index 7) is accepted, so the window is always at least one hour.
                if(which < selectedFromIndex)
                    showAlert("Bạn cần chọn thời gian không sớm hơn so với thời điểm 'Từ'");
                else{
                    selectedToIndex = which;
                    displayTime(TO_TIMES[which], txvToTime);
                    bundleService.saveWarningToTime(TO_TIMES[which]);
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

}
