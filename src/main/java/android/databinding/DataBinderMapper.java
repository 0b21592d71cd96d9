package android.databinding;

/**
 * Written as the data binding compiler would have generated it, with only what ViewDataBinding
 * reads: the app binds its one layout through ViewPersonCarouselHorizontalBinding.bind.
 */
class DataBinderMapper {
    /**
     * ViewDataBinding reads this as the lowest API level the bindings run on.
     */
    static final int TARGET_MIN_SDK = 21;
}
