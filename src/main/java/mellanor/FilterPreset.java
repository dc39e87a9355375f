package mellanor;

import java.util.Arrays;

/**
 * The filter panel as buildFilterPreset reads it: the selected index of each filter combo, the
 * texts of the editable boxes, the colour and the two dates (-1 for none). Saved by PresetStore;
 * two presets are equal when every field is.
 */
final class FilterPreset {

    int dayComboBoxIdx;
    int allDayComboBoxIdx;
    int singlesRepeatsComboBoxIdx;
    int freeBusyComboBoxIdx;
    int publicPrivateCBIdx;
    int otherFiltersComboBoxIdx;
    int textFilterComboBoxIdx;
    int textFilterMethodComboBoxIdx;
    int dateFilterComboBoxIdx;
    int dateBetweenFilterCBIdx;
    int timeFilterCBIdx;
    int timeBetweenFilterCBIdx;
    int durationFilterCBIdx;
    String colorCBValue;
    String textFilterStringValue;
    String startTimePickerValue;
    String endTimePickerValue;
    String durationPickerCBValue;
    long startPickerMillis;
    long endPickerMillis;

    private Object[] values() {
        return new Object[]{dayComboBoxIdx, allDayComboBoxIdx, singlesRepeatsComboBoxIdx, freeBusyComboBoxIdx,
            publicPrivateCBIdx, otherFiltersComboBoxIdx, textFilterComboBoxIdx, textFilterMethodComboBoxIdx,
            dateFilterComboBoxIdx, dateBetweenFilterCBIdx, timeFilterCBIdx, timeBetweenFilterCBIdx, durationFilterCBIdx,
            colorCBValue, textFilterStringValue, startTimePickerValue, endTimePickerValue, durationPickerCBValue,
            startPickerMillis, endPickerMillis};
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FilterPreset && Arrays.equals(values(), ((FilterPreset) other).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
