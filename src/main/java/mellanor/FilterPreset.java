package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class FilterPreset {
    int dayComboBoxIdx, allDayComboBoxIdx, singlesRepeatsComboBoxIdx, freeBusyComboBoxIdx, publicPrivateCBIdx, otherFiltersComboBoxIdx,
        textFilterComboBoxIdx, textFilterMethodComboBoxIdx, dateFilterComboBoxIdx, dateBetweenFilterCBIdx, timeFilterCBIdx, timeBetweenFilterCBIdx, durationFilterCBIdx;
    String colorCBValue, textFilterStringValue, startTimePickerValue, endTimePickerValue, durationPickerCBValue;
    long startPickerMillis, endPickerMillis;
}
